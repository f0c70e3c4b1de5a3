/*
 * Declares a runtime Bean Validation constraint for fields, methods and parameters, and hands the
 * check to SrmGetPortalConstantValid. The validator test shows it accepting zh_CN, zh_TW, en_US,
 * an empty string or null, and rejecting any other code.
 */
package kd.scm.srm.webapi.valid.annotion;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

import kd.scm.srm.webapi.dto.SrmErrorMessage;
import kd.scm.srm.webapi.valid.SrmGetPortalConstantValid;

/**
 * A portal language code: empty, or one of SrmGetPortalConstantValid.LANGUAGE.
 */
@Documented
@Constraint(validatedBy = SrmGetPortalConstantValid.class)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface language {

    // The default violation text comes from SrmErrorMessage.PORTAL_LANGUAGE, and the validator
    // test expects it to read "language is invalid".
    String message() default SrmErrorMessage.PORTAL_LANGUAGE;

    // Bean Validation requires groups and payload on every constraint annotation; the empty
    // defaults put the check in the Default group.
    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
