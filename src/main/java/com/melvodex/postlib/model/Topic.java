package com.melvodex.postlib.model;

public class Topic {
}
