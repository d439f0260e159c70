// Working replacement for ThinDownloadManager's retry policy, which no registry serves: no retry is made.
package com.thin.downloadmanager;

public class DefaultRetryPolicy {
}
