package com.ValvoTix.lr.Entity;

/**
 * The kind of call in progress.
 */
public class CallTypeEntity {
}
