// Stand-in for the platform's form view: holds the show parameter, the model and the controls by key.
package kd.bos.form;

import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Control;

public class IFormView {

    private final FormShowParameter formShowParameter;
    private final IDataModel model;
    private final Map<String, Control> controls;

    public IFormView(FormShowParameter formShowParameter, IDataModel model, Map<String, Control> controls) {
        this.formShowParameter = formShowParameter;
        this.model = model;
        this.controls = controls;
    }

    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    public IDataModel getModel() {
        return model;
    }

    public Control getControl(String key) {
        return controls.get(key);
    }
}
