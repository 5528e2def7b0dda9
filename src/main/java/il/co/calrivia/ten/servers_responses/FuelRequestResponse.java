package il.co.calrivia.ten.servers_responses;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.BaseServerRequestResponse;

import org.json.JSONObject;

/**
 * The opened fuel request: its id, the seconds the pump waits before the request is cancelled and
 * the polling interval in seconds.
 */
public class FuelRequestResponse extends BaseServerRequestResponse {
    private int requestId;
    private int pumpOpenSecond;
    private int askEverySeconds;

    @Override
    protected void parseData(JSONObject object) {
        requestId = Parser.jsonParse(object, "request_id", 0);
        pumpOpenSecond = Parser.jsonParse(object, "pump_open_second", 0);
        askEverySeconds = Parser.jsonParse(object, "ask_every_seconds", 0);
    }

    public int getRequestId() {
        return requestId;
    }

    public int getPumpOpenSecond() {
        return pumpOpenSecond;
    }

    public int getAskEverySeconds() {
        return askEverySeconds;
    }
}
