/*
 * Exposes the download-manager permission name as a compile-time constant.
 */
package com.sohu.focus.focusframework;

 public final class Manifest { 
     public static final class permission {
         public static final String ACCESS_DOWNLOAD_MANAGER="android.permission.ACCESS_DOWNLOAD_MANAGER";
     }
 }
