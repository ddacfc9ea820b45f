package app.article.dao;

import androidx.room.Dao;

/**
 * Declares no methods; BrowsHistoryDao implements it and adds its own.
 */
@Dao
public interface ClipDao {
}
