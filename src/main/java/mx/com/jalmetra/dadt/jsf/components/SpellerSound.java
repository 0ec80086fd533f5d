/*
 * An empty package-private class with no members or behavior.
 */
package mx.com.jalmetra.dadt.jsf.components;

class SpellerSound {

}
