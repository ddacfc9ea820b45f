/*
 * Declares a Room DAO interface with no query methods of its own.
 */
package app.article.dao;

import androidx.room.Dao;

@Dao
public interface ArchiveDao {
}
