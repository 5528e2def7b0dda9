package il.co.calrivia.ten.server_response_data;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.BaseResponse;

import org.json.JSONObject;

/**
 * A benefit type of the customer programs: the template that a program's benefit value is put
 * into ("{value}" is replaced). The general declaration keys them by benefit type number.
 */
public class CustomerProgramBenifitType extends BaseResponse {

    private String template;

    @Override
    public BaseResponse createResponse(JSONObject jsonObject) {
        CustomerProgramBenifitType benifitType = new CustomerProgramBenifitType();
        benifitType.template = Parser.jsonParse(jsonObject, "template", Parser.createTempString());
        return benifitType;
    }

    public String getTemplate() {
        return template;
    }
}
