/*
 * Serializable type with no fields, so its instances carry no data.
 */
package com.sellara.rolly.dto;

import java.io.Serializable;

public final class Here implements Serializable {
}
