/*
 * An empty interface with no methods; implementing it adds no behaviour.
 */
package com.telsarix.a3030;

public interface A3030Integrity {
}
