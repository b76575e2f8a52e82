/*
 * Resolves a source URI to stored data and reports the outcome through the handler.
 */
package com.aldenor.orpheodroidcontroller.persistence;

public interface IDataPersistence {

    void getSourceByUri(String uri, PersistenceHandler handler);
}
