/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.evrebex.scorpion.teams.module.share;

class ShareUnused {
}
