package app.forum.home.sytaria;

import app.expandable.GroupDataSource;

/**
 * Group data source for the sytaria list; it holds no fields.
 */
public class SytariaDataSource implements GroupDataSource {

    public SytariaDataSource(SytariaAdapter.SytariaData data) {

    }
}
