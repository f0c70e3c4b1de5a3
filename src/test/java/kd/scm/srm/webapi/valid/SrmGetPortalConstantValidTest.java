/*
 * Runs the default Bean Validation validator over a small bean annotated with @language to fix
 * which language codes the constraint accepts.
 */
package kd.scm.srm.webapi.valid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;

import org.junit.jupiter.api.Test;

import kd.scm.srm.webapi.valid.annotion.language;

class SrmGetPortalConstantValidTest {

    /**
     * A minimal holder for one constrained field; the validator reads the annotation from the
     * field itself.
     */
    static class Request {
        @language
        String language;

        Request(String language) {
            this.language = language;
        }
    }

    @Test
    void onlySupportedLanguageCodesOrNothingPass() {
        Validator validator = Validation.buildDefaultValidatorFactory().getValidator();

        // Empty and null pass along with the three codes, so the field is optional.
        for (String ok : new String[]{"zh_CN", "zh_TW", "en_US", "", null}) {
            assertTrue(validator.validate(new Request(ok)).isEmpty(), ok);
        }
        // A hyphenated code and an unlisted locale each give exactly one violation, carrying the
        // annotation's default message.
        for (String bad : new String[]{"en-US", "fr_FR"}) {
            Set<ConstraintViolation<Request>> violations = validator.validate(new Request(bad));
            assertEquals(1, violations.size());
            assertEquals("language is invalid", violations.iterator().next().getMessage());
        }
    }
}
