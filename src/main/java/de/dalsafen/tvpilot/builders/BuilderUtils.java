/*
 * Declares an empty package-private class with no members or behaviour.
 */
package de.dalsafen.tvpilot.builders;

class BuilderUtils {
}
