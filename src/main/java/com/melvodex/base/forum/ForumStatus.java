package com.melvodex.base.forum;

import com.melvodex.base.model.MelvodexForum;

public class ForumStatus {
    public MelvodexForum melvodexForum;
}
