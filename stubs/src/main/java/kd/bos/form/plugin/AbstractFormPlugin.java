// Stand-in for the platform's AbstractFormPlugin: a form plug-in over the view the host hands it.
package kd.bos.form.plugin;

import java.util.EventObject;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;

public abstract class AbstractFormPlugin {

    private IFormView view;

    public void setView(IFormView view) {
        this.view = view;
    }

    public IFormView getView() {
        return view;
    }

    public IDataModel getModel() {
        return view.getModel();
    }

    /**
     * Called once the model is bound to its record; the base does nothing more.
     */
    public void afterBindData(EventObject e) {
    }
}
