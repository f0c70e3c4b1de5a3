// Stand-in for the platform's OrmLocaleValue: a multi-language field value.
package kd.bos.dataentity.entity;

public class OrmLocaleValue extends LocaleString {

    public OrmLocaleValue(String value) {
        super(value);
    }
}
