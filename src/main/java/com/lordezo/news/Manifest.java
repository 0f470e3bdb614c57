package com.lordezo.news;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public final static class permission {
    /**
     * Permission name used to guard cloud messages delivered to this app; it must match the
     * permission declared in the manifest.
     */
    public final static String C2D_MESSAGE = "com.example.googlecloudmessaging.permission.C2D_MESSAGE";
  }
}
