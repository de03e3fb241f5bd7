/*
 * Declares an empty package-private class with no members.
 */
package com.google.android.voicesearch.speechservice;

class ClientReportHelper$1 {}
