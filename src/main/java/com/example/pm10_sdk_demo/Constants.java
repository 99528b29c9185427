/*
 * Declares an empty public class with no fields or methods.
 */
package com.example.pm10_sdk_demo;

public class Constants {
}
