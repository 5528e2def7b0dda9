package il.co.calrivia.ten.server_response_data;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.BaseResponse;

import org.json.JSONObject;

/**
 * The user's customer program: the current program, the money accumulated in it, and how many
 * program changes the user made.
 */
public class CustomerProgramUser extends BaseResponse {

    private String currentProgramId, totalCollectMoney;
    private int changesMade;

    @Override
    public BaseResponse createResponse(JSONObject jsonObject) {
        CustomerProgramUser customerProgramUser = new CustomerProgramUser();
        customerProgramUser.currentProgramId = Parser.jsonParse(jsonObject, "current_program_id", Parser.createTempString());
        customerProgramUser.totalCollectMoney = Parser.jsonParse(jsonObject, "total_collect_money", Parser.createTempString());
        customerProgramUser.changesMade = Parser.jsonParse(jsonObject, "changes_made", 0);
        return customerProgramUser;
    }

    public String getCurrentProgramId() {
        return currentProgramId;
    }

    public String getTotalCollectMoney() {
        return totalCollectMoney;
    }

    /**
     * The home page's accumulation section refreshes the total.
     */
    public void setTotalCollectMoney(String totalCollectMoney) {
        this.totalCollectMoney = totalCollectMoney;
    }

    public int getChangesMade() {
        return changesMade;
    }
}
