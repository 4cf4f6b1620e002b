// Stand-in for DBFlow 4.x BaseModel (an ORM over Android's SQLite): a row that saves and updates
// itself through its registered table adapter.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;

public class BaseModel {

    /** Inserts the row, or updates it when its primary key is already stored. */
    @SuppressWarnings("unchecked")
    public boolean save() {
        return FlowManager.getModelAdapter((Class<BaseModel>) getClass()).save(this);
    }

    /** Updates the stored row with the same primary key; false when there is none. */
    @SuppressWarnings("unchecked")
    public boolean update() {
        return FlowManager.getModelAdapter((Class<BaseModel>) getClass()).update(this);
    }
}
