/*
 * Empty data class: it declares no fields or methods.
 */
package com.dravitro.data;

public class AppClientDiffData {

}
