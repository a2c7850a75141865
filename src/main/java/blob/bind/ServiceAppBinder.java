package blob.bind;

import blob.notify.BaseService;

/**
 * Generic over the service and app types of the BaseService it is given.
 */
public interface ServiceAppBinder<SERVICE, APP>
{
    /**
     * Binds to the service.
     */
    public void bindApp(BaseService<SERVICE, APP> service);
}
