package com.syledor.tapatalkpro.bean;

public class FeedRecommendDataModel {
}
