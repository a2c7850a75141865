/*
 * Recognises Si console model names and gives each new connection its own session.
 */
package blob.siseries;

import blob.devson.DevsonObject;
import blob.network.Connection;
import blob.remote.DeviceParamSync;
import blob.remote.RemoteServerBase;
import blob.connection3.AbstractConnection;

/**
 Maps Si console model names to model codes and creates sessions for them.
 */
public final class ModelCodeResolver extends RemoteServerBase {
@Override
public final AbstractConnection<DeviceParamSync,Connection> createModel(final Connection conn) {
// A new sync object per connection, so no two sessions are handed the same one.
final var syncUnit = new DeviceParamSync();
return new DataSession(this,server,conn,syncUnit);
}
@Override
public final int modelIndex(final String name) {
if(!name.equals("Si Expression 1") &&
   !name.equals("Si Expression 2") &&
   !name.equals("Si Expression 3")){
if(!name.equals("Si Performer 1") &&
   !name.equals("Si Performer 2") &&
   !name.equals("Si Performer 3")){
if(!name.equals("Si Compact 16") &&
   !name.equals("Si Compact 24") &&
   !name.equals("Si Compact 32")){
if(name.equals("Si Impact 2.0")){
return 4;
}
else if(name.equals("Si Impact 2")){
return 3;
}
return -1;
}
else{
return 0;
}
}
else{
return 2;
}
}
else{
return 1;
}
}
public ModelCodeResolver(final DevsonObject cfg){
            super(cfg);
        }
}
