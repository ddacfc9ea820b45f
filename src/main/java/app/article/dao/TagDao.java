package app.article.dao;

import androidx.room.Dao;

/**
 * Declares no methods; FeedDao implements it and adds its own.
 */
@Dao
public interface TagDao {
}
