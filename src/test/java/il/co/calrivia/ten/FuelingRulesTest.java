/*
 * Unit tests, run without Robolectric, that feed JSON replies straight into the app's response
 * classes and check what their getters return. reply wraps a data object in the status-and-message
 * envelope and passes it to createResponse, while the limit and device tests call createResponse
 * on the bare object. The tests cover the fuel request's id and timers, and status replies from
 * empty to fueling to ended with a receipt. They also cover an unknown payment type, limit units
 * including an unknown one, the payment entry chosen for a device, and the remote fueling
 * authorization's fields.
 */
package il.co.calrivia.ten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.server_response_data.FuelingDevice;
import il.co.calrivia.ten.server_response_data.FuelingLimit;
import il.co.calrivia.ten.server_response_data.FuelingLimit.FuelLimitTypeEnum;
import il.co.calrivia.ten.server_response_data.Receipt;
import il.co.calrivia.ten.servers_responses.FuelRequestResponse;
import il.co.calrivia.ten.servers_responses.GetFuelRequestStatusResponse;
import il.co.calrivia.ten.servers_responses.GetFuelRequestStatusResponse.CustomerTypeEnum;
import il.co.calrivia.ten.servers_responses.GetFuelRequestStatusResponse.FuelingStatusType;
import il.co.calrivia.ten.servers_responses.GetRemoteFuelingAuthorizationTokenResponse;

import org.json.JSONObject;
import org.junit.Test;

/** The fueling replies as the app reads them: the request's timers, the status and receipt, limits, devices. */
public class FuelingRulesTest {

    /**
     * Builds the full reply around the given data text, with status 1 and an empty message, so
     * each test writes only its data part. The same instance is returned so that its getters can
     * be checked.
     */
    private static <T extends BaseServerRequestResponse> T reply(T response, String data) throws Exception {
        response.createResponse(new JSONObject("{\"status\":1,\"message\":\"\",\"data\":" + data + "}"));
        return response;
    }

    @Test
    public void fuelRequestGivesItsIdAndTimers() throws Exception {
        // Each JSON key maps to its own getter: request_id, pump_open_second and
        // ask_every_seconds.
        FuelRequestResponse r = reply(new FuelRequestResponse(), "{\"request_id\":1010,\"pump_open_second\":120,\"ask_every_seconds\":3}");
        assertEquals(1010, r.getRequestId());
        assertEquals(120, r.getPumpOpenSecond());
        // the poll interval, which must be positive for the status timer
        assertEquals(3, r.getAskEverySeconds());
    }

    @Test
    public void statusRepliesAndTheReceiptOfAnEndedFueling() throws Exception {
        // An empty data object reads as an empty status reply.
        assertTrue(reply(new GetFuelRequestStatusResponse(), "{}").isEmpty());

        // fuelArr status 7 reads as FUELING and status 5 below as ENDED; only the ended reply is
        // then read for a receipt.
        GetFuelRequestStatusResponse fueling = reply(new GetFuelRequestStatusResponse(),
                "{\"fueling_started\":1,\"fuelArr\":{\"request_id\":7,\"status\":7,\"totalSum\":\"34.45\",\"totalQuant\":\"5.00\"}}");
        assertEquals(FuelingStatusType.FUELING, fueling.getStatus());
        assertTrue(fueling.isFueling_started());

        GetFuelRequestStatusResponse ended = reply(new GetFuelRequestStatusResponse(),
                "{\"fueling_started\":1,\"fuelArr\":{\"request_id\":7,\"status\":5,\"totalSum\":\"197.10\",\"totalQuant\":\"29.03\","
                        + "\"last_call\":{\"payment_type\":3,\"quantity\":\"29.03\",\"invoice_number\":\"700007\",\"scratch_card_id\":\"1012\","
                        + "\"scratch_coupon\":{\"title\":\"A free car wash\",\"valid_until_ts\":1800000000}}}}");
        assertEquals(FuelingStatusType.ENDED, ended.getStatus());
        Receipt receipt = ended.getReceipt();
        // the mail and cancel calls name the fuel request by the receipt's id
        assertEquals(7, receipt.getRequestId());
        assertEquals("29.03", receipt.getTotalQuant());
        // payment_type 3 in last_call gives the POWER_CARD customer type, and the scratch coupon's
        // title is read from the nested scratch_coupon object.
        assertEquals(CustomerTypeEnum.POWER_CARD, receipt.getCustomerType());
        assertEquals("1012", receipt.getScratchCardId());
        assertEquals("A free car wash", receipt.getScratchCoupon().getTitle());

        // a payment type the app does not know shows no receipt
        GetFuelRequestStatusResponse unknown = reply(new GetFuelRequestStatusResponse(),
                "{\"fuelArr\":{\"request_id\":8,\"status\":5,\"last_call\":{\"payment_type\":12}}}");
        // payment_type 12 maps to NONE, and the missing scratch_card_id reads as an empty string
        // rather than null, since isEmpty is called on it.
        assertEquals(CustomerTypeEnum.NONE, unknown.getReceipt().getCustomerType());
        assertTrue(unknown.getReceipt().getScratchCardId().isEmpty());
    }

    @Test
    public void limitUnits() throws Exception {
        // Units 1, 2 and 3 map to SUM, LITER and COUPON; these are parsed without the envelope,
        // and createResponse's result is cast back to FuelingLimit.
        assertEquals(FuelLimitTypeEnum.SUM, ((FuelingLimit) new FuelingLimit().createResponse(new JSONObject("{\"unit\":1,\"limit\":1000}"))).getFuelLimitType());
        assertEquals(FuelLimitTypeEnum.LITER, ((FuelingLimit) new FuelingLimit().createResponse(new JSONObject("{\"unit\":2,\"limit\":175}"))).getFuelLimitType());
        assertEquals(FuelLimitTypeEnum.COUPON, ((FuelingLimit) new FuelingLimit().createResponse(new JSONObject("{\"unit\":3,\"limit\":5}"))).getFuelLimitType());
        // Unit 7 with no limit key gives no limit and a type whose code is -1.
        FuelingLimit none = (FuelingLimit) new FuelingLimit().createResponse(new JSONObject("{\"unit\":7}"));
        assertFalse(none.hasLimit());
        // the fuel request sends the unit's code
        assertEquals(-1, none.getFuelLimitType().getType());
    }

    @Test
    public void businessDevicePaysWithTheFuelingCardEntry() throws Exception {
        // Each device holds one payment entry, under key 2 for the type 4 device and key 1 for the
        // type 1 device; getPaymentType returns it in both cases.
        FuelingDevice business = (FuelingDevice) new FuelingDevice().createResponse(new JSONObject(
                "{\"id\":\"5\",\"type\":\"4\",\"payment\":{\"2\":{\"id\":\"5\",\"type\":\"4\",\"title\":\"7654321\"}},\"fuel\":{\"type_code\":0}}"));
        assertNotNull(business.getPaymentType());
        assertEquals("7654321", business.getPaymentType().getTitle());
        FuelingDevice credit = (FuelingDevice) new FuelingDevice().createResponse(new JSONObject(
                "{\"id\":\"6\",\"type\":\"1\",\"payment\":{\"1\":{\"id\":\"9\",\"type\":\"1\"}},\"fuel\":{\"type_code\":5}}"));
        assertEquals("9", credit.getPaymentType().getIdNumAsString());
    }

    @Test
    public void remoteAuthorizationNamesTheBusinessVehicle() throws Exception {
        // The token comes from fueling_authorization; the station id, fuel code, plate and maximum
        // amount come from fueling_opening.
        GetRemoteFuelingAuthorizationTokenResponse r = reply(new GetRemoteFuelingAuthorizationTokenResponse(),
                "{\"fueling_authorization\":{\"token\":\"t1\"},\"if_print_invoice\":0,\"fueling_opening\":{\"station\":{\"id\":7},"
                        + "\"device_max_amount\":{\"amount\":175,\"unit\":2},\"fuel_type_code\":\"0\",\"fuel_type_icon\":\"\",\"license_plate\":\"7654321\"}}");
        assertEquals("t1", r.getToken());
        assertEquals(7, r.getStationId());
        assertEquals("0", r.getFuelTypeCode());
        assertEquals("7654321", r.getLicensePlate());
        // The maximum amount comes back as a float, compared with zero tolerance against 175.
        assertEquals(175f, r.getDeviceMaxAmount(), 0f);
    }
}
