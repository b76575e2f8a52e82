/*
 * Callback for source lookups; both outcomes default to no-ops, so a subclass overrides only what
 * it needs.
 */
package com.aldenor.orpheodroidcontroller.persistence;

import com.aldenor.orpheodroidmodel.SourceDB;

public abstract class PersistenceHandler {

    public void onSuccessLoadSource(SourceDB sourceDB) {
    }

    public void onFailure(Throwable error) {
    }
}
