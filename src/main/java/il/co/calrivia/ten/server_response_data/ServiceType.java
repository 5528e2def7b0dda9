package il.co.calrivia.ten.server_response_data;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.SortResponse;

import org.json.JSONObject;

/**
 * A service a station offers. The general declaration sends the service types keyed by id ("1"
 * self service, "2" full service); a station's currently open services may also be built from the
 * enum alone, which leaves the id empty.
 */
public class ServiceType extends SortResponse {

    private ServiceTypeEnum serviceTypeEnum;
    private String title, iconId, display;

    /**
     * The prototype for parsing; parsed items have no enum and are told apart by their id.
     */
    public ServiceType() {
    }

    public ServiceType(ServiceTypeEnum serviceTypeEnum) {
        this.serviceTypeEnum = serviceTypeEnum;
    }

    @Override
    protected SortResponse createSortResponse(JSONObject jsonObject) {
        ServiceType serviceType = new ServiceType();
        serviceType.title = Parser.jsonParse(jsonObject, "title", Parser.createTempString());
        serviceType.iconId = Parser.jsonParse(jsonObject, "icon_id", Parser.createTempString());
        serviceType.display = Parser.jsonParse(jsonObject, "display", Parser.createTempString());
        return serviceType;
    }

    public String getId() {
        return getIdNumAsString();
    }

    /**
     * Null for the types parsed from the general declaration.
     */
    public ServiceTypeEnum getServiceTypeEnum() {
        return serviceTypeEnum;
    }

    public String getTitle() {
        return title;
    }

    public String getIconId() {
        return iconId;
    }

    public String getDisplay() {
        return display;
    }

    /**
     * The fuel request sends SELF's ordinal as its service type.
     */
    public enum ServiceTypeEnum {
        SELF, FULL
    }
}
