package com.example.moduledatabase.utils;

/**
 * Base of the ad blockers; the rule lists live in the subclasses.
 */
public class AdBlockerBase {
}
