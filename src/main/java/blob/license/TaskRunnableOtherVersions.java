package blob.license;

/*
 * Code of another version that the shrinker had merged into TaskRunnable and that nothing selects.
 * Every creator of this TaskRunnable passes a constant index (0, 1, 3 to 9, 13); none passes 12,
 * so case 12 of run is never reached. shop.ShopRequest, shoptasks.ShopTask and platform.Platform
 * stand in no file. It stays out of the build (README).
 */

import blob.platform.Platform;
import blob.popup.MessageDialog;
import blob.screen.ActivityNavigator;
import blob.shop.ShopRequest;
import blob.shoptasks.ShopTask;
import blob.webclient.HttpStatusException;
import blob.webclient.LicenseClient;

import java.io.IOException;

final class TaskRunnableOtherVersions {
    // TaskRunnable.run(), switch (index):
    void cases0(int index) {
        switch (index) {
            case 12: {
                ShopRequest request = (ShopRequest) target;
                ActivityNavigator context = (ActivityNavigator) argument;
                LicenseClient backend = request.session.services.backend;
                String uuid;
                try {
                    uuid = backend.getShopUrl(request.c).uuid;
                } catch (InterruptedException e) {
                    return;
                } catch (IOException | HttpStatusException e) {
                    // On a backend or network error, the progress dialog is closed before the
                    // error appears.
                    request.progressDialog.dismiss();
                    MessageDialog.showError(context, "Error contacting backend",
                            e.getMessage() + "\nMake sure you're connected to the internet").removeFromParent();
                    return;
                }
                Platform.store.execute(new ShopTask(request, context, uuid, 2));
                return;
            }
        }
    }
}
