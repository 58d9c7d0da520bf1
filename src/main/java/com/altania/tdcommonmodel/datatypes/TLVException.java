/*
 * Checked exception with no message or fields of its own.
 */
package com.altania.tdcommonmodel.datatypes;

public class TLVException extends Exception {
}
