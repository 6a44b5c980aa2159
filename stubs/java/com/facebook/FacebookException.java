// Stand-in for the Facebook SDK's FacebookException: the error type FacebookCallback.onError receives.
package com.facebook;

public class FacebookException extends RuntimeException {
}
