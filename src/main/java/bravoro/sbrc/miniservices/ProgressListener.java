package bravoro.sbrc.miniservices;

import java.util.UUID;

/**
 * Receives the progress of an app install that a phone asked for. state is an InstallStatus code
 * (0 downloading, 1 installing, 2 finished; -1 failed); the phone reads the byte counts as the
 * bytes downloaded so far, then the total, and downloadRate as the percent downloaded.
 */
public interface ProgressListener {
  void onInstallProgress(UUID nodeId, int resultCode, int state, long downloaded, long total,
      byte downloadRate);
}
