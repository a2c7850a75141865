/*
 * Android Service base that carries a public engine object for subclasses.
 */
package blob.notify;

import android.app.Service;

import blob.devson.DevsonObject;

public abstract class BaseService<SERVICE, APP> extends Service {
    public DevsonObject engine;
}
