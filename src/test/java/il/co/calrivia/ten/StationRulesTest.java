/*
 * Plain JUnit tests, with no Robolectric runner, of two station rules. station() builds a Station
 * from a JSON string through createResponse. openAt asks StationsManager which services are open
 * at a Calendar set to a weekday, hour and minute. The first test covers opening hours with a
 * range that crosses midnight and the always-open flag. The second parses a getStation reply and
 * reads the station's fields.
 */
package il.co.calrivia.ten;

import static org.junit.Assert.assertEquals;

import il.co.calrivia.ten.managers.StationsManager;
import il.co.calrivia.ten.server_response_data.ServiceType;
import il.co.calrivia.ten.server_response_data.Station;
import il.co.calrivia.ten.servers_responses.GetStationResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/**
 * The rules the stations' screens rest on: the services open at a time, and a station's details
 * from the getStation reply.
 */
public class StationRulesTest {

    private static Station station(String json) throws Exception {
        return (Station) new Station().createResponse(new JSONObject(json));
    }

    private static List<ServiceType.ServiceTypeEnum> openAt(Station station, int day, int hour, int minute) {
        // Only weekday, hour and minute are set; the week, seconds and milliseconds come from the
        // current time.
        Calendar at = Calendar.getInstance();
        at.set(Calendar.DAY_OF_WEEK, day);
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, minute);
        List<ServiceType.ServiceTypeEnum> open = new ArrayList<>();
        // Services are turned into enum values, so the tests compare plain lists in the order the
        // manager returns them.
        for (ServiceType s : StationsManager.getInstance(null).getStationOpeningServices(station, new HashMap<>(), at)) {
            open.add(s.getServiceTypeEnum());
        }
        return open;
    }

    @Test
    public void fullServiceOnlyWithinTheDaysHoursAlsoPastMidnight() throws Exception {
        // Day "2" is Calendar.MONDAY in java.util.Calendar; that day has two ranges, 06:00–14:00
        // and 22:00–02:00.
        Station station = station("{\"id\":\"7\",\"opening_hours\":{\"1\":{\"day\":\"2\",\"hoursArr\":{"
                + "\"1\":{\"from_hour\":\"06:00\",\"to_hour\":\"14:00\"},\"2\":{\"from_hour\":\"22:00\",\"to_hour\":\"02:00\"}}}}}");
        List<ServiceType.ServiceTypeEnum> selfOnly = List.of(ServiceType.ServiceTypeEnum.SELF);
        List<ServiceType.ServiceTypeEnum> both = List.of(ServiceType.ServiceTypeEnum.SELF, ServiceType.ServiceTypeEnum.FULL);
        assertEquals(both, openAt(station, Calendar.MONDAY, 6, 0));
        // 06:00 gives FULL but 14:00 does not, so a range's start is inclusive and its end
        // exclusive.
        assertEquals(selfOnly, openAt(station, Calendar.MONDAY, 14, 0));
        assertEquals(both, openAt(station, Calendar.MONDAY, 23, 30));
        // Monday 01:59 still gets FULL: the 22:00–02:00 range also covers the early hours of the
        // same listed day.
        assertEquals(both, openAt(station, Calendar.MONDAY, 1, 59));
        // Tuesday has no entry, so only SELF is open; SELF appears in every case here.
        assertEquals(selfOnly, openAt(station, Calendar.TUESDAY, 8, 0));
        // With is_always_opened true, FULL is open with no opening_hours at all.
        assertEquals(both, openAt(station("{\"id\":\"8\",\"is_always_opened\":true}"), Calendar.TUESDAY, 8, 0));
    }

    @Test
    public void stationDetailsTakeTheSavingsAndPricesOfTheReply() throws Exception {
        GetStationResponse response = new GetStationResponse();
        // The station sits under data.station, while the price, savings and sale fields sit beside
        // it in data; the assertions expect them on the Station.
        response.createResponse(new JSONObject("{\"status\":1,\"data\":{\"station\":{\"id\":\"7\",\"title\":\"Ten Haifa Port\"},"
                + "\"main_price\":\"6.89\",\"your_savings_agorot\":\"6\",\"sale_title\":\"\",\"there_is_an_sale_now\":2,"
                + "\"prices_table\":{\"1\":{\"id\":\"5\",\"regulator_self_price\":\"6.95\",\"regulator_full_price\":\"7.20\"}}}}"));
        Station station = response.getStation();
        assertEquals("Ten Haifa Port", station.getTitle());
        // The string id "7" is read back as the number 7.
        assertEquals(7, station.getIdNum());
        assertEquals("6", station.getYourSavingsAgorot());
        assertEquals("6.89", station.getMainPrice());
        assertEquals(2, station.getThereIsAnSaleNow());
        // prices_table has one entry, so the fuel table has one row.
        assertEquals(1, station.getTableFuelList().size());
    }
}
