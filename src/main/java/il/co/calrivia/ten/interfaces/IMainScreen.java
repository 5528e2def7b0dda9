/*
 * Declares a main screen contract that reports which Section type an implementer stands for.
 */
package il.co.calrivia.ten.interfaces;

import il.co.calrivia.ten.server_response_data.Section;

public interface IMainScreen {

    Section.SectionTypeEnum getSectionTypeEnum();
}
