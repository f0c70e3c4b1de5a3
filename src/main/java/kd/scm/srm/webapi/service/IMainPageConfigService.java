/*
 * Builds the home page configuration for the given number, which the shown implementation treats
 * as a language code.
 */
package kd.scm.srm.webapi.service;

import kd.scm.srm.webapi.dto.MainPageConfigDto;

public interface IMainPageConfigService {
    MainPageConfigDto getMainPageConfig(String number);
}
