/*
 * Empty subclass of app.lifecycle.BaseFragment that adds no behaviour.
 */
package app.shared;

public class BaseFragment extends app.lifecycle.BaseFragment {}
