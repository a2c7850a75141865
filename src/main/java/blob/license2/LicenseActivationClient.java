/*
 * Sends license requests to the backend through a LicenseClient, using POST with DTO bodies.
 * Activation serializes the LicenseData with the inherited serialize and returns the license
 * string from the response. Device disabling needs no instance, sending only the hardware id and
 * uid. HTTP errors and I/O failures propagate as checked exceptions.
 */
package blob.license2;

import blob.failure.NamedItem;
import blob.webapi.BackendClient;
import blob.webclient.HttpStatusException;
import blob.webclient.LicenseClient;
import blob.license4.LicenseData;
import blob.scene4.SceneStore;

import java.io.IOException;

import org.dranevik.protocols.web.backend.dto.license.ActivationRequestDto;
import org.dranevik.protocols.web.backend.dto.license.ActivationResponseDto;
import org.dranevik.protocols.web.backend.dto.license.DisableDeviceRequestDto;
import org.dranevik.protocols.web.backend.dto.license.DisableResponseDto;

public final class LicenseActivationClient extends SceneStore {

    /**
     * Only hwid and uid go in the request, and the parsed response is not used after the call.
     */
    public static void disableDevice(LicenseData data) throws HttpStatusException, IOException, InterruptedException {
        BackendClient client = new LicenseClient();
        String hwid = data.hwid;
        String uid = data.uid;

        DisableDeviceRequestDto requestDto = new DisableDeviceRequestDto();
        requestDto.hwid = hwid;
        requestDto.uid = uid;
        // The third argument is an empty DTO for post to fill, and its result is cast to that
        // type.
        DisableResponseDto disableResponseDto = (DisableResponseDto) client.post(
                "/license/device/disable",
                requestDto,
                new DisableResponseDto()
        );
    }

    public String activate(LicenseData data) throws HttpStatusException, IOException, InterruptedException, NamedItem {
        // Serializes before any network call, so a serialization failure stops activation before
        // any request is sent.
        String license = serialize(data);
        BackendClient client = new LicenseClient();
        ActivationRequestDto requestDto = new ActivationRequestDto();
        requestDto.license = license;

        ActivationResponseDto responseDto = (ActivationResponseDto) client.post(
                "/license/activate",
                requestDto,
                new ActivationResponseDto()
        );

        // The returned string is whatever license the server sends in the response DTO.
        return responseDto.license;
    }

    public LicenseActivationClient(Object owner) {
        super(owner);
    }
}
