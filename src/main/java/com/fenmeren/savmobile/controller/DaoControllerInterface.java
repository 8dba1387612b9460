/*
 * Lets implementers hand out their DaoController through one getter.
 */
package com.fenmeren.savmobile.controller;

import com.fenmeren.savmobile.model.dao.DaoController;

public interface DaoControllerInterface {

    DaoController getDaoController();
}
