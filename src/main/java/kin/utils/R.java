package kin.utils;

public final class R {

}
