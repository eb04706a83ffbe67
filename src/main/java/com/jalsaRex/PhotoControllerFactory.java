/*
 * Creates the app's controllers on request from a fully qualified class name, handing each new
 * controller the application object.
 */
package com.jalsaRex;

import com.lib.framework_controller.ControllerFactory;
import com.lib.framework_controller.controller.Controller;
import com.jalsaRex.Controllers.AccountController;
import com.jalsaRex.Controllers.BindController;
import com.jalsaRex.Controllers.CaptureController;
import com.jalsaRex.Controllers.CollectionController;
import com.jalsaRex.Controllers.PreloadController;
import com.jalsaRex.Controllers.RegistController;
import com.jalsaRex.Controllers.SmsCodeController;
import com.jalsaRex.Controllers.UpdateController;

final class PhotoControllerFactory extends ControllerFactory {
	
	/**
	 * Passed to the constructor of every controller built here.
	 */
	final PhotoCollectionApplication application;
	
	PhotoControllerFactory(PhotoCollectionApplication application){
		this.application = application;
	}

	/**
	 * Compares the name with each of the eight known controller classes and builds a fresh
	 * instance on a match. A null or unrecognised name returns null, and the name must equal
	 * getName exactly, so a simple class name such as CollectionController also gives null.
	 */
	@Override
	protected final Controller createController(String className) {
		Controller controller = null;
		if (className != null){
			if (className.equals(RegistController.class.getName())){
				controller = new RegistController(application);
			} else if (className.equals(PreloadController.class.getName())){
				controller = new PreloadController(application);
			} else if (className.equals(BindController.class.getName())){
				controller = new BindController(application);
			} else if (className.equals(SmsCodeController.class.getName())){
				controller = new SmsCodeController(application);
			} else if (className.equals(CollectionController.class.getName())){
				controller = new CollectionController(application);
			} else if (className.equals(CaptureController.class.getName())){
				controller = new CaptureController(application);
			} else if (className.equals(UpdateController.class.getName())){
				controller = new UpdateController(application);
			} else if (className.equals(AccountController.class.getName())){
				controller = new AccountController(application);
			}
		}
		return controller;
	}
}
