package com.facebook.ads;

// Stand-in for the Facebook Audience Network ad error, which no registry here serves. The
// stand-in manager never reports one.
public class AdError {
}
