/*
 * Builds the home screen model: a fueling device id, a Greeting and a list of Section objects,
 * with lookups that find a section by its type. While parsing, it drops an inactive power card
 * section from the list. It also copies the power card budget onto the current user held by
 * TenApplication, so parsing changes shared account state.
 */
package il.co.calrivia.ten.servers_responses;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.BaseResponse;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.TenApplication;
import il.co.calrivia.ten.server_response_data.Greeting;
import il.co.calrivia.ten.server_response_data.Section;
import il.co.calrivia.ten.server_response_data.TenUser;

import java.util.List;

import org.json.JSONObject;

public class GetHomepageResponse extends BaseServerRequestResponse {

    private String fuelingDeviceId;
    private Greeting greeting;
    private List<Section> sectionList;

    @Override
    protected void parseData(JSONObject res) {
        fuelingDeviceId = Parser.jsonParse(res, "fueling_device_id", Parser.createTempString());
        JSONObject greetingObj = Parser.jsonParse(res, "greeting", new JSONObject());
        greeting = (Greeting) new Greeting().createResponse(greetingObj);

        JSONObject sectionObj = Parser.jsonParse(res, "sectionsArr", new JSONObject());
        sectionList = Parser.createList(sectionObj, new Section());
        //Remove the powercard section if not active
        Section section = getSectionByType(Section.SectionTypeEnum.POWER_CARD);
        if (section != null) {
            // The POWER_CARD section's data is cast to Section.PowerCard, so that section type
            // must carry that data class.
            Section.PowerCard powercard = (Section.PowerCard) section.getSectionData();
            if(powercard != null){
                // Removing the inactive section does not skip the budget step below, because the
                // local section reference is still held.
                if (!powercard.isActive())
                    sectionList.remove(section);

                final TenUser user = TenApplication.getApp().getUserAccountManager().getUser();
                // The budget is copied only when it is non-null and non-empty and the user exists
                // with an activated power card; otherwise the user's budget is left as it was.
                if (powercard.getBudget() != null && !powercard.getBudget().isEmpty() && user != null && user.getPowercard() != null && user.getPowercard().getActivatedPowercard()) {
                    user.getPowercard().setBudget(powercard.getBudget());
                }
            }
        }
    }

    public String getFuelingDeviceId() {
        return fuelingDeviceId;
    }

    public Greeting getGreeting() {
        return greeting;
    }

    public List<Section> getSectionDataList() {
        return sectionList;
    }

    /**
     * Returns null both when no section of the type exists and when the section has no data.
     */
    public BaseResponse getSectionDataByType(Section.SectionTypeEnum sectionType) {
        BaseResponse response = null;
        Section section = getSectionByType(sectionType);
        if (section != null)
            response = section.getSectionData();
        return response;
    }


    /**
     * Linear scan that returns the first section of the given type, or null. sectionList must
     * already be set by parseData. Because of the removal above, an inactive POWER_CARD section
     * yields null.
     */
    public Section getSectionByType(Section.SectionTypeEnum type) {
        for (Section section : getSectionDataList())
            if (section.getSectionTypeEnum() == type)
                return section;
        return null;
    }


}
