/*
 * Bean Validation check for the language annotation: a String passes when it is empty or exactly
 * one of three locale codes.
 */
package kd.scm.srm.webapi.valid;

import java.util.Arrays;
import java.util.List;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import kd.bos.dataentity.utils.StringUtils;
import kd.scm.srm.webapi.valid.annotion.language;

public class SrmGetPortalConstantValid implements ConstraintValidator<language, String> {

    /**
     * Matching uses List.contains, so it is exact and case-sensitive: "zh_cn" or "en-US" fails.
     */
    public static List<String> LANGUAGE = Arrays.asList("zh_CN", "zh_TW", "en_US");

    @Override
    public boolean isValid(String value, ConstraintValidatorContext constraintValidatorContext) {
        // An empty value is accepted; a non-empty one must be a supported language code.
        if (StringUtils.isNotEmpty(value)) {
            if (!LANGUAGE.contains(value)) {
                return false;
            }
        }
        return true;
    }
}
