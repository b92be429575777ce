package com.syledor.tapatalkpro.bean;

public class Participant {
}
