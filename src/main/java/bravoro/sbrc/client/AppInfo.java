package bravoro.sbrc.client;

/**
 * An app installed on the TV, as listed to a phone: the package name, by which the phone later
 * asks for its icon, starts, updates or uninstalls it, and the size of its package in bytes.
 */
public final class AppInfo {
  public String name;
  public long size;
}
