/*
 * Maps ShareSource ordinals to case numbers, so a switch can branch on a source by array lookup.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting;

public final class EngineModeSwitchMap {
  /**
   * Desktop maps to 1 and Whiteboard to 2; any other source keeps the default 0, which matches no
   * numbered case.
   */
  public static final int[] $SwitchMap$com$cvte$scorpion$teams$libs$maxme$meeting$IMeetingEngine$EngineMode = new int[IMeetingEngine.ShareSource.values().length];

  static {
    $SwitchMap$com$cvte$scorpion$teams$libs$maxme$meeting$IMeetingEngine$EngineMode[IMeetingEngine.ShareSource.Desktop.ordinal()] = 1;
    $SwitchMap$com$cvte$scorpion$teams$libs$maxme$meeting$IMeetingEngine$EngineMode[IMeetingEngine.ShareSource.Whiteboard.ordinal()] = 2;
  }
}
