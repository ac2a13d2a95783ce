package com.jallaren.antivirus.common;

/**
 * Chooses the shell that ShellUtils.runCommands starts for its command list.
 */
enum RootLevel {
  // runs with "su"
  ROOT,
  // runs with "sh"
  NONROOT
}
