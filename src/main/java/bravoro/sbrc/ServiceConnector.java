/*
 * Links the client to the service binding: on connect it wraps the binder as the client's service
 * and only then calls syncState; on disconnect it calls clearService.
 */
package bravoro.sbrc;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class ServiceConnector implements ServiceConnection {

  final SbrcClient owner;

  ServiceConnector(SbrcClient client) {
    owner = client;
  }

  @Override
  public final void onServiceConnected(ComponentName name, IBinder service) {
    owner.service = ServiceBase.fromBinder(service);
    owner.syncState();
  }

  @Override
  public final void onServiceDisconnected(ComponentName name) {
    owner.clearService();
  }

}
