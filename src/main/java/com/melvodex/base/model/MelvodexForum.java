package com.melvodex.base.model;

public class MelvodexForum {
}
