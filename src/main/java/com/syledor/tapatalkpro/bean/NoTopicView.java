package com.syledor.tapatalkpro.bean;

public class NoTopicView {
}
